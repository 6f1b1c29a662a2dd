package app.routing;

/**
 * Holds a string and returns it from {@link #toString()}.
 */
final class TextWrapper
{
  private final String text;

  TextWrapper(String text)
  {
    this.text = text;
  }

  /**
   * Returns the wrapped string as given, including null if constructed with null.
   */
  public String toString()
  {
    return text;
  }
}
