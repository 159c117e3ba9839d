/*
 * Enumerates request outcomes, each with a fixed human-readable message. A settable detail is
 * appended in parentheses by toString.
 */
package app.data;

public enum ResultCode {
    OK("ok"),
    TIME_OUT("time out"),
    CONNECT_ERROR("connect error"),
    REQUEST_ERROR("request error"),
    PARSE_ERROR("parse error"),
    NOT_INITIALIZED("config not initialized"),
    UNKNOW_ERROR("unkown");
    private String message;
    private String detail;
    ResultCode(String message) {
        this.message = message;
    }

    /**
     * Enum constants are single shared instances, so a detail set here stays on that constant for
     * every later user until it is replaced.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * For example, TIME_OUT with detail "5s" prints "time out(5s)"; with no detail it prints just
     * "time out".
     */
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(message);
        if (this.detail != null) {
            output.append("(");
            output.append(detail);
            output.append(")");
        }
        return output.toString();
    }
}
