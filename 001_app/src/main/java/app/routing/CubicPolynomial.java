/*
 * Holds the four float coefficients of a cubic and evaluates it at a parameter t.
 */
package app.routing;

final class CubicPolynomial
{
  float constant;
  float linear;
  float quadratic;
  float cubic;

  public CubicPolynomial(float constant, float linear, float quadratic, float cubic)
  {
    this.constant = constant;
    this.linear = linear;
    this.quadratic = quadratic;
    this.cubic = cubic;
  }

  public float evaluate(float t)
  {
    // Horner form, for example constant 1, linear 2, quadratic 3, cubic 4 at t=2 gives
    // ((4*2+3)*2+2)*2+1 = 49.
    return (((cubic*t+quadratic)*t+linear)*t+constant);
  }
}
