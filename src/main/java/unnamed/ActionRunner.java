package unnamed;

/**
 * A Runnable object delegating asynchronous tasks in a LogScreen.
 */
final class ActionRunner implements Runnable
{
  private final String    name;
  private final LogScreen owner;

  ActionRunner(LogScreen owner, String name)
  {
    this.owner = owner;
    this.name = name;
  }

  public final void run()
  {
    owner.upload(name);
  }
}
