/*
 * Composes operations on a value of type T into a tree. operate() starts from operateObj;
 * callHandle notifies lifecycle callbacks of the start, runs this node's operate(T), passes the
 * result through each child in insertion order (each child repeating the same steps), then reports
 * the final value to the finish callbacks. Callbacks are held through weak references and dropped
 * at the next notification once collected. isSingleRun is only stored and returned here.
 */
package cn.com.talletia.lib.log.opera;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 操作组装基类
 *
 * @param <T> 操作类，表示操作的具体目标
 */
public abstract class Operator<T> {

    public static final String TAG = "Operator";
    /* 流程生命周期监测 */
    private LinkedList<WeakReference<LifeCycleCallback<T>>> lifeCycleCallbacks = new LinkedList<>();

    /**
     * 操作对象
     */
    protected T                                 operateObj;
    /**
     * 层次操作集合
     */
    protected List<Operator<T>>                 childOperators   = new Vector<>();
    /**
     * 是否单一线程操作
     */
    private   boolean                           isSingleRun      = false;

    /**
     * 操作对象
     *
     * @param inputVar
     */
    public Operator<T> operatorObj(T inputVar) {
        // Sets the starting value used by operate(); chaining returns this same operator.
        operateObj = inputVar;
        return this;
    }

    /**
     * 传入参数是否为单一线程
     *
     * @param isSingleRun
     */
    public Operator<T> isSingleRun(boolean isSingleRun) {
        this.isSingleRun = isSingleRun;
        return this;
    }

    /**
     * 添加生命周期监测回调
     *
     * @param lifeCycleCallback
     */
    public Operator<T> registerLifyCallback(LifeCycleCallback<T> lifeCycleCallback) {
        // Only a weak reference is kept, so the caller must hold the callback strongly or it may
        // be collected and silently stop being notified.
        lifeCycleCallbacks.add(new WeakReference<LifeCycleCallback<T>>(lifeCycleCallback));
        return this;
    }

    /**
     * 添加子操作
     */
    public Operator<T> addOperator(Operator<T> childOperator) {
        // childOperators is protected and non-final, so this check keeps a subclass that nulled it
        // from failing here.
        if (childOperators != null) {
            childOperators.add(childOperator);
        }
        return this;
    }

    /**
     * 是否有子操作
     */
    public boolean hasChildOprator() {
        return childOperators != null && !childOperators.isEmpty();
    }

    /**
     * 具体执行方法
     *
     * @param inputVar
     */
    public abstract T operate(T inputVar);

    /**
     * 调用依次执行，首先执行生命周期开始回调，而后执行当前操作，再依次执行子操作，最后执行生命周期完成回调
     */
    protected T callHandle(T inputVar) {
        callStart(inputVar);
        // Example: this node maps x to x + 1 and two children each double their input; input 3
        // gives 4, then 8, then 16. Start callbacks see 3, finish callbacks see 16, and each
        // child's own callbacks fire in between.
        inputVar = childHandle(operate(inputVar));
        callFinish(inputVar);
        return inputVar;
    }

    /**
     * 通知生命周期回调开始
     *
     * @param inputVar
     */
    protected void callStart(T inputVar) {
        Iterator<WeakReference<LifeCycleCallback<T>>> iterator = lifeCycleCallbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<LifeCycleCallback<T>> weakReference = iterator.next();
            // Entries whose callback has been collected are removed, not notified.
            if (weakReference == null || weakReference.get() == null) {
                iterator.remove();
            } else {
                // The referent is fetched again into a local; the extra null check covers it being
                // cleared after the test above.
                LifeCycleCallback<T> callback = weakReference.get();
                if (callback != null) {
                    callback.onStart(this, inputVar);
                }
            }
        }
    }

    /**
     * 通知生命周期回调完成
     *
     * @param inputVar
     */
    protected void callFinish(T inputVar) {
        Iterator<WeakReference<LifeCycleCallback<T>>> iterator = lifeCycleCallbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<LifeCycleCallback<T>> weakReference = iterator.next();
            if (weakReference == null || weakReference.get() == null) {
                iterator.remove();
            } else {
                LifeCycleCallback<T> callback = weakReference.get();
                if (callback != null) {
                    callback.onFinish(this, inputVar);
                }
            }
        }

    }

    /**
     * 子层次组装，按顺序执行组装
     *
     * @param inputVar
     */
    T childHandle(T inputVar) {
        if (hasChildOprator()) {
            for (Operator<T> operationHandler : childOperators) {
                // Each child receives the previous child's output, and a child's own children run
                // fully before the next sibling, giving depth-first order.
                inputVar = operationHandler.callHandle(inputVar);
            }
        }
        return inputVar;
    }


    /**
     * 统一执行
     */
    public T operate() {
        // Without a starting object nothing runs, not even the start callbacks, and null is
        // returned.
        if (this.operateObj == null) {
            return null;
        }
        return callHandle(this.operateObj);
    }

    /**
     * 是否单一线程
     */
    public boolean isSingleRun() {
        return isSingleRun;
    }

}
