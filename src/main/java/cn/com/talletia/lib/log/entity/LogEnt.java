/*
 * Holds one log record: a Builder gathers message, tag, app info, error and numeric priority
 * through chained setters, and the constructor copies them and turns the priority into a LogType.
 * The creation time is stamped when the entry is constructed. The isXxxLog checks compare the
 * type's string form, and logFront/logSuffix supply the log file name prefix and suffix.
 */
package cn.com.talletia.lib.log.entity;

/**
 * 日志实体
 *
 * @param <T> APP基本信息实体
 */
public class LogEnt<T> {

    /**
     * 创建时的时间戳（毫秒）
     */
    public long timeMills = System.currentTimeMillis();
    // 输出消息
    private String message;
    // 用户基础信息
    private T       appInfo;
    /**
     * Copied from the builder and only readable afterwards; it has no setter.
     */
    private String  tag;
    // 异常
    private Throwable error;

    /**
     * The only place the priority lives; getPriority reads it back from this type, so changing it
     * with setLogInfoType also changes the reported priority.
     */
    private LogType logInfoType;

    /**
     * 根据Builder 组建 {@link LogEnt}，并根据传入的priority解析为相应的日志类型
     *
     * @param builder
     */
    public LogEnt(Builder<T> builder) {
        this.message = builder.message;
        this.appInfo = builder.appInfo;
        this.tag = builder.tag;
        this.error = builder.error;

        // The raw priority is not kept, only the LogType it maps to, so two priorities that map to
        // the same type become indistinguishable.
        this.logInfoType = LogType.from(builder.priority);
    }

    /**
     * 获取tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取时间戳
     */
    public long getTimeInMills() {
        return timeMills;
    }

    /**
     * 设置消息
     *
     * @param message
     */
    public void message(String message) {
        this.message = message;
    }

    /**
     * 获取日志消息
     */
    public String message() {
        return message;
    }

    /**
     * 获取异常，没有时为null
     */
    public Throwable error() {
        return error;
    }

    /**
     * 获取APP相关信息
     */
    public T appInfo() {
        return appInfo;
    }

    /**
     * 设置APP基础信息
     *
     * @param appInfo
     */
    public void appInfo(T appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * 获取优先级
     */
    public int getPriority() {
        // Derived from the stored type rather than the priority given to the builder.
        return logInfoType.priority();
    }

    public LogType getLogInfoType() {
        return logInfoType;
    }

    public void setLogInfoType(LogType logInfoType) {
        this.logInfoType = logInfoType;
    }

    /**
     * 具体日志文件的构建基类
     *
     * @param <T> 用户功能类，用于定义用户相关记录信息
     */
    public static class Builder<T> {

        private T appInfo;
        private String message;
        private String tag;
        /**
         * Defaults to 0 when priority(int) is never called; that value is still passed to
         * LogType.from.
         */
        private int    priority;

        private Throwable error;


        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> appInfo(T appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder<T> message(String message) {
            this.message = message;
            return this;
        }

        public Builder() {
        }

        /**
         * Each call creates a new entry with its own timestamp, so one builder can produce several
         * entries.
         */
        public LogEnt build() {
            return new LogEnt<T>(this);
        }

        public Builder<T> priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> error(Throwable error) {
            this.error = error;
            return this;
        }
    }


    /**
     * Declares its own type parameter, separate from this entry's T, and copies no field from this
     * entry.
     */
    public <T> Builder<T> newBuilder() {
        return new Builder();
    }

    /**
     * 获取日志的类型
     */
    public String getLogType() {
        return getLogInfoType().toString();
    }

    public boolean isCrashLog() {
        // Each of these checks is true only when the entry's type string equals that of the named
        // constant.
        return LogType.CRASH.toString().equals(getLogType());
    }

    public boolean isUserInitiativeLog() {
        return LogType.USER_ACTION.toString().equals(getLogType());
    }

    public boolean isErrorLog() {
        return LogType.ERROR.toString().equals(getLogType());
    }

    public boolean isWarnLog() {
        return LogType.WARN.toString().equals(getLogType());
    }

    public boolean isDebugLog() {
        return LogType.DEBUG.toString().equals(getLogType());
    }

    public boolean isInfoLog() {
        return LogType.INFO.toString().equals(getLogType());
    }

    /**
     * 获取日志文件名前缀
     */
    public String logFront() {
        // Defaults to no prefix and the ".log" suffix below; subclasses can override either.
        return "";
    }

    /**
     * 获取日志文件后缀名
     */
    public String logSuffix() {
        return ".log";
    }

}
