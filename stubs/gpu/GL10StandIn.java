package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, on the test class path only: a GL10 that records every call made on it
 * with its arguments and hands out texture names 1, 2, 3... from glGenTextures. It draws nothing
 * and answers nothing else (0 or null).
 */
public final class GL10StandIn implements InvocationHandler {

  /**
   * One recorded call: the GL10 method's name and the arguments it was given.
   */
  public static final class Call {
    public final String name;
    public final Object[] args;

    Call(String name, Object[] args) {
      this.name = name;
      this.args = args;
    }

    @Override
    public String toString() {
      StringBuilder text = new StringBuilder(name).append('(');
      for (int i = 0; i < args.length; i++) {
        text.append(i == 0 ? "" : ", ").append(args[i]);
      }
      return text.append(')').toString();
    }
  }

  public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, this);

  private final List<Call> calls = new ArrayList<>();
  private int nextTextureName = 1;

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    Call call = new Call(method.getName(), args == null ? new Object[0] : args);
    calls.add(call);
    if (call.name.equals("glGenTextures")) {
      int[] names = (int[]) args[1];
      for (int i = 0; i < (Integer) args[0]; i++) {
        names[(Integer) args[2] + i] = nextTextureName++;
      }
    }
    return method.getReturnType() == int.class ? 0 : null;
  }

  /**
   * The recorded calls of the method with this name, in the order they were made.
   */
  public List<Call> calls(String name) {
    List<Call> found = new ArrayList<>();
    for (Call call : calls) {
      if (call.name.equals(name)) {
        found.add(call);
      }
    }
    return found;
  }

  /**
   * Forgets the calls recorded so far.
   */
  public void clear() {
    calls.clear();
  }

}
