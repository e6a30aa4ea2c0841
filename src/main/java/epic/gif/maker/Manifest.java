/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package epic.gif.maker;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="epic.gif.maker.permission.C2D_MESSAGE";
  }
}
