package com.jetbrains.cidr.radler.clangd;

import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Obfuscator;
import org.jetbrains.annotations.NotNull;

/**
 * Obfuscator that hides nothing: the clangd messages are logged as they are.
 */
public class RadMockObfuscator implements Obfuscator {
  @Override
  public @NotNull String obfuscate(@NotNull String text) {
    return text;
  }
}
