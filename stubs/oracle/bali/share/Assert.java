// Stand-in for the outside package oracle.bali.share, written from this project's calls.
package oracle.bali.share;

/**
 * Checks that always run, whatever the JVM's -ea setting.
 */
public final class Assert
{
  /**
   * Throws an AssertionError with the message when the condition is false.
   */
  public static void assert_(boolean condition, String message)
  {
    if (!condition)
      throw new AssertionError(message);
  }

  private Assert()
  {
  }
}
