package defaultpackage;

public class StatusMessage extends BaseErrorCode {
    private int code;
    private String message;

    public StatusMessage(int baseCode, int code, String message) {
        super(baseCode);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
