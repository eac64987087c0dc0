package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs a start program under Robolectric, the Android host here, outside the test run: the named
 * class is a Robolectric-run class whose one method does what the program does and prints it.
 */
public class Start {

    public static void main(String[] args) throws ClassNotFoundException {
        Result result = new JUnitCore().run(Class.forName(args[0]));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
