/*
 * Checked exception that keeps its message in its own field and returns it from getMessage,
 * because super() receives none.
 */
package tools;

public class WrValidPersonInfoException extends Exception {
    private String mExceptionMessage;

    public WrValidPersonInfoException(String exceptionMessage) {
        super();
        mExceptionMessage = exceptionMessage;
    }

    @Override
    public String getMessage() {
        return mExceptionMessage;
    }
    
    
}
