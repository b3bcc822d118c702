// Stand-in for the UC game SDK: thrown by a call that needs a successful init first.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("SDK not initialised");
    }
}
