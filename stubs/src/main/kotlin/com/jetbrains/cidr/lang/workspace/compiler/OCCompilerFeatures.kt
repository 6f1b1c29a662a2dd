// Stand-in for the C/C++ language core's compiler features: what a compiler supports in a language standard, either
// reported by the compiler (the features map of its settings) or computed from the standard and the extensions on.
package com.jetbrains.cidr.lang.workspace.compiler

import com.jetbrains.cidr.lang.OCLanguageStandard
import com.jetbrains.cidr.lang.OCLanguageStandard.*
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches

private typealias Rule = (OCCompilerFeaturesProvider) -> Boolean

private fun cpp(since: OCLanguageStandard): Rule = { it.getLanguageStandard().isCpp && it.getLanguageStandard() >= since }
private fun c(since: OCLanguageStandard): Rule = { !it.getLanguageStandard().isCpp && it.getLanguageStandard() >= since }
private val gnu: Rule = { it.isGNUCompatible() }
private val gnuExtensions: Rule = { it.areGNUExtensionsEnabled() }
private val ms: Rule = { it.areMSExtensionsEnabled() }
private val msCpp: Rule = { it.getLanguageStandard().isCpp && it.areMSExtensionsEnabled() }

object OCCompilerFeatures {
  interface Type<T> {
    val name: String
    fun compute(provider: OCCompilerFeaturesProvider): T?
  }

  val LANGUAGE_STANDARD: Type<OCLanguageStandard> = object : Type<OCLanguageStandard> {
    override val name = "LANGUAGE_STANDARD"
    override fun compute(provider: OCCompilerFeaturesProvider) = provider.getLanguageStandard()
    override fun toString() = name
  }

  enum class HostCompilerKind : Type<OCCompilerKind> {
    HOST_COMPILER_KIND;

    override fun compute(provider: OCCompilerFeaturesProvider): OCCompilerKind? = null
  }

  enum class HostCompilerFlags : Type<CidrCompilerSwitches> {
    HOST_COMPILER_FLAGS;

    override fun compute(provider: OCCompilerFeaturesProvider): CidrCompilerSwitches? = null
  }

  /** Sizes in bytes; without a reported size, the usual one of the ABI (MS or Unix-like 64-bit). */
  enum class TypeSize(val default: Short, private val ms: Short) : Type<Short> {
    LONG(8, 4), WCHAR_T(4, 2), POINTER(8, 8);

    override fun compute(provider: OCCompilerFeaturesProvider): Short = if (provider.areMSExtensionsEnabled()) ms else default
  }

  enum class TypeTrait(private val rule: Rule) : Type<Boolean> {
    IS_CLASS(cpp(CPP98)), IS_ENUM(cpp(CPP98)), IS_UNION(cpp(CPP98)), IS_POD(cpp(CPP98)), IS_EMPTY(cpp(CPP98)),
    IS_POLYMORPHIC(cpp(CPP98)), IS_ABSTRACT(cpp(CPP98)), IS_BASE_OF(cpp(CPP98)), IS_CONSTRUCTIBLE(cpp(CPP11)),
    IS_TRIVIALLY_COPYABLE(cpp(CPP11)), IS_STANDARD_LAYOUT(cpp(CPP11)), IS_FINAL(cpp(CPP14)), IS_AGGREGATE(cpp(CPP17)),
    HAS_UNIQUE_OBJECT_REPRESENTATIONS(cpp(CPP17)), IS_LAYOUT_COMPATIBLE(cpp(CPP20)), IS_SAME(gnu);

    override fun compute(provider: OCCompilerFeaturesProvider): Boolean = rule(provider)
  }

  enum class Feature(private val rule: Rule) : Type<Boolean> {
    HAS_BUILTIN(gnu), HAS_FEATURE(gnu), HAS_EXTENSION(gnu), GCC_AUTO_TYPE(gnuExtensions), MS_TRADITIONAL_PREPROCESSOR(ms),
    C_VARIABLE_DECLARATION_RULES_ARE_C89_COMPATIBLE({ it.getLanguageStandard() == C89 }), C_NULLPTR(c(C23)), C_AUTO_TYPE(c(C23)),
    C_CONSTEXPR(c(C23)), BUILTIN_BIT_CAST(gnu), BUILTIN_SOURCE_LOCATION(gnu),
    CXX_TYPE_INFO_IN_GLOBAL_NAMESPACE(msCpp), CXX_MS_ALLOW_BINDING_RVALUE_TO_LVALUE_REFERENCE(msCpp),
    CXX_MS_PREFER_COPY_CTOR_OVER_USER_DEFINED(msCpp), CXX_ALTERNATIVE_OPERATORS(cpp(CPP98)), CXX_BUILTIN_WCHAR(cpp(CPP98)),
    CXX_EXCEPTIONS(cpp(CPP98)), CXX_BUILTIN_CHAR16(cpp(CPP11)), CXX_BUILTIN_CHAR32(cpp(CPP11)), CXX_AUTO_TYPE(cpp(CPP11)),
    CXX_NOEXCEPT(cpp(CPP11)), CXX_EXPLICIT_CONVERSION_OPERATORS(cpp(CPP11)), CXX_DELEGATING_CONSTRUCTORS(cpp(CPP11)),
    CXX_DEFAULTED_AND_DELETED_FUNCTIONS(cpp(CPP11)), CXX_OVERRIDE_CONTROL(cpp(CPP11)), CXX_GENERALIZED_INITIALIZERS(cpp(CPP11)),
    CXX_NULLPTR(cpp(CPP11)), CXX_NONSTATIC_MEMBER_INIT(cpp(CPP11)), CXX_LAMBDAS(cpp(CPP11)), CXX_RAW_STRING_LITERALS(cpp(CPP11)),
    CXX_USER_LITERALS(cpp(CPP11)), CXX_ATTRIBUTES(cpp(CPP11)), CXX_CONSTEXPR(cpp(CPP11)),
    CXX_HAS_IMPLICIT_CONST_ON_CONSTEXPR_MEMBER({ it.getLanguageStandard() == CPP11 }), CXX_BINARY_LITERALS(cpp(CPP14)),
    CXX_RETURN_TYPE_DEDUCTION(cpp(CPP14)), CXX_GENERIC_LAMBDAS(cpp(CPP14)), CXX_STRING_BUILTINS(cpp(CPP17)),
    CXX_STRUCTURED_BINDINGS(cpp(CPP17)), CXX_CTAD(cpp(CPP17)), CXX_GUARANTEED_COPY_ELISION(cpp(CPP17)),
    CXX_AGGREGATES_WITH_BASE_CLASSES(cpp(CPP17)), CXX_INLINE_VARIABLES(cpp(CPP17)), CXX_CONSTEXPR_IF(cpp(CPP17)),
    CXX_IF_INITIALIZERS(cpp(CPP17)), CXX_NESTED_NAMESPACES(cpp(CPP17)), CXX_HAS_AUTO_WITH_LIST_INIT_FIX(cpp(CPP17)),
    CXX_BUILTIN_IS_CONSTANT_EVALUATED(cpp(CPP20)), CXX_OBJECT_TEMPLATE_PARAMETERS(cpp(CPP20)), CXX_CONSTEVAL(cpp(CPP20)),
    CXX_CONSTINIT(cpp(CPP20)), CXX_USING_ENUM(cpp(CPP20)), CXX_DEFAULT_CONSTRUCTIBLE_AND_ASSIGNABLE_STATELESS_LAMBDAS(cpp(CPP20)),
    CXX_THREE_WAY_COMPARISON(cpp(CPP20)), CXX_CTAD_FOR_AGGREGATES_AND_TYPE_ALIASES(cpp(CPP20)),
    CXX_PROHIBIT_AGGREGATES_WITH_USER_DECLARED_CONSTRUCTORS(cpp(CPP20)), CXX_AGGREGATE_PAREN_INIT(cpp(CPP20)),
    CXX_RANGE_FOR_INITIALIZERS(cpp(CPP20)), CXX_BUILTIN_CHAR8(cpp(CPP20)), CXX_COROUTINES(cpp(CPP20)), CXX_CONCEPTS(cpp(CPP20)),
    CXX_CPP_20_STRUCTURED_BINDINGS(cpp(CPP20)), CXX_CPP_20_TEMPLATE_FUNCTIONS_DISAMBIGUATION(cpp(CPP20)),
    CXX_EXPLICIT_THIS_PARAMETER(cpp(CPP23)), EXPERIMENTAL_LIBRARY({ false });

    override fun compute(provider: OCCompilerFeaturesProvider): Boolean = rule(provider)
  }
}
