// Stand-in for the Bmob SDK's cn.bmob.v3.exception.BmobException: an error of the local backend (stubs/, see
// cn.bmob.v3.BmobStore) with a code. Codes used by the stand-in: 101 object not found, 9015 other/unknown,
// 206 no session or session of another user, 207 wrong SMS code, 209 phone number missing, 119 unknown cloud function.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public static final int OBJECT_NOT_FOUND = 101;
    public static final int SESSION_INVALID = 206;
    public static final int SMS_CODE_WRONG = 207;
    public static final int PHONE_MISSING = 209;
    public static final int CLOUD_FUNCTION = 119;
    public static final int OTHER = 9015;

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BmobException(String message) {
        this(OTHER, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ",errorMsg:" + getMessage();
    }
}
