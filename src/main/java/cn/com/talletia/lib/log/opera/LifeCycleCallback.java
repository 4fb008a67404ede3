package cn.com.talletia.lib.log.opera;

/**
 * 操作流程生命周期回调
 *
 * @param <T> 操作对象
 */
public interface LifeCycleCallback<T> {

    /**
     * 操作开始，参数为操作前的对象
     */
    void onStart(Operator<T> operator, T inputVar);

    /**
     * 操作（含子操作）完成，参数为最终结果
     */
    void onFinish(Operator<T> operator, T inputVar);
}
