/*
 * Turns one finished HTTP exchange into a fixed series of overridable callbacks on a chosen
 * thread. sendResult keeps a weak reference to the caller's context and posts dispatch to the
 * looper. dispatch sorts the result, parses the body into the subclass's response type found by
 * getReplyClass and toClass, and ends in onFinish even when a callback throws. The fields url and
 * contextRef are overwritten on every sendResult, so an instance reflects only its latest request.
 * setLooper must be called before sendResult to take effect.
 */
package cn.com.talletia.android.http.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 异步 HTTP 回调基类。HttpManager 把结果交给 {@link #sendResult}，回调在设置的 Looper 上执行
 * （默认主线程）：2xx 先 onSuccess(原文)，再按解析结果 onSuccessTrans / onFailureTrans；
 * 无响应或非 2xx 则 onFailure，再 onPopUpHttpErrorDialogPre；最后 onFinish。
 * 响应类 T 取自子类声明的泛型参数（为类型变量时取其上界）。
 */
public class BaseAsyncHttpResponseHandler<T extends BaseHttpResponse> {

    private static final String TAG = "BaseAsyncHttpResponseHandler";

    /** 请求的 URL */
    protected String url;

    /**
     * Fixed at construction; together with an Activity context it decides whether
     * getDialogActivity returns anything.
     */
    private final boolean showDialog;
    /**
     * Null means callbacks run on the main looper; it is read each time sendResult posts.
     */
    private Looper looper;
    /**
     * Weak so a pending callback does not keep an Activity alive; once it is collected, get()
     * returns null and the dialog is skipped.
     */
    private WeakReference<Context> contextRef;

    public BaseAsyncHttpResponseHandler() {
        // The default handler shows no error dialog.
        this(false);
    }

    public BaseAsyncHttpResponseHandler(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /** 回调执行的 Looper，默认主线程 */
    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    /**
     * 由 HttpManager 调用：把一次请求的结果投递到回调 Looper 上分发。
     *
     * @param statusCode HTTP 状态码，无响应时为 -1
     * @param content    响应体原文（可为 null）
     * @param error      传输错误（无则 null）
     */
    public void sendResult(Context context, final String requestUrl, final int statusCode,
                           final String content, final Throwable error) {
        // A null context also clears any reference kept from an earlier request.
        this.contextRef = context == null ? null : new WeakReference<Context>(context);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        // A new Handler is made per call, and dispatch runs later on the target thread, so
        // sendResult returns before any callback.
        new Handler(target).post(new Runnable() {
            @Override
            public void run() {
                dispatch(requestUrl, statusCode, content, error);
            }
        });
    }

    private void dispatch(String requestUrl, int statusCode, String content, Throwable error) {
        url = requestUrl;
        try {
            // Only a null error with a status in [200, 300) is treated as a response; e.g. 204
            // takes this path with whatever content is, while 304 or -1 go to onFailure.
            if (error == null && statusCode >= 200 && statusCode < 300) {
                // The raw text reaches onSuccess before parsing, so a subclass sees it even when
                // parsing fails.
                onSuccess(content);
                T reply = parse(content);
                // A null reply (null body or parse error) goes to onFailureTrans, so
                // onFailureTrans must accept null.
                if (reply != null && isSuccessful(reply)) {
                    onSuccessTrans(reply);
                } else {
                    onFailureTrans(reply);
                }
            } else {
                // The status code serves as both the HTTP code and the error code; e.g. no
                // response gives "-1" for both.
                String code = String.valueOf(statusCode);
                // The error's text is preferred, and String.valueOf turns a missing message into
                // "null"; without an error the raw body is used.
                String message = error != null ? String.valueOf(error.getMessage()) : content;
                onFailure(error, content);
                onPopUpHttpErrorDialogPre(code, code, message);
            }
        } finally {
            // Runs after every branch, including when a callback above throws.
            onFinish();
        }
    }

    /** 响应自身的成功判断；判断时出错按失败处理 */
    private boolean isSuccessful(T reply) {
        try {
            return reply.getSuccessful();
        } catch (RuntimeException e) {
            Log.w(TAG, "getSuccessful error: " + e);
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String content) {
        // A null body yields null without calling the parser.
        if (content == null) {
            return null;
        }
        try {
            // The target class comes from reflection on the runtime subclass; any exception, such
            // as a malformed body, is logged and becomes null.
            return (T) JsonUtil.fromJson(content, getReplyClass());
        } catch (Exception e) {
            Log.w(TAG, "parse reply error: " + e.getMessage());
            return null;
        }
    }

    /** 从泛型父类解析响应类 T */
    Class<?> getReplyClass() {
        // Maps each type parameter of the superclass reached so far to the type the subclass chain
        // gave it.
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        Class<?> c = getClass();
        // Walks up from the runtime class; each step turns the subclass's type arguments into
        // bindings for its superclass's parameters.
        while (c != null && c != BaseAsyncHttpResponseHandler.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] params = raw.getTypeParameters();
                Map<TypeVariable<?>, Type> next = new HashMap<TypeVariable<?>, Type>();
                for (int i = 0; i < params.length && i < args.length; i++) {
                    Type a = args[i];
                    // An argument that is itself a type variable is replaced by what the previous
                    // step bound it to; e.g. class Mid<R> extends BaseAsyncHttpResponseHandler<R>
                    // and class Leaf extends Mid<LoginReply> first bind R to LoginReply, then T to
                    // LoginReply.
                    while (a instanceof TypeVariable && bound.containsKey(a)) {
                        a = bound.get(a);
                    }
                    next.put(params[i], a);
                }
                bound = next;
            } else {
                // A raw superclass drops all bindings, so T falls back to its declared bound.
                bound = new HashMap<TypeVariable<?>, Type>();
            }
            c = raw;
        }
        // When the handler is created directly, without a subclass, the loop never runs and T
        // stays unbound; toClass then uses its bound, BaseHttpResponse.
        TypeVariable<?> t = BaseAsyncHttpResponseHandler.class.getTypeParameters()[0];
        Type found = bound.containsKey(t) ? bound.get(t) : t;
        return toClass(found);
    }

    /**
     * Reduces a type to a class the parser can use: parameterized types to their raw class, type
     * variables to their first bound, generic arrays to Object[], and anything else, such as a
     * wildcard, to BaseHttpResponse.
     */
    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : BaseHttpResponse.class;
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return BaseHttpResponse.class;
    }

    /** 2xx 响应原文，解析之前 */
    public void onSuccess(String content) {
    }

    /** 解析成功且 getSuccessful() 为 true */
    public void onSuccessTrans(T response) {
    }

    /** 解析得到但 getSuccessful() 为 false；响应体无法解析时为 null */
    public void onFailureTrans(T response) {
    }

    /** 无响应或非 2xx */
    public void onFailure(Throwable error, String content) {
        // The default only logs; error is null for a non-2xx response that arrived normally.
        Log.w(TAG, "onFailure url=" + url + " content=" + content, error);
    }

    /** onFailure 之后、错误对话框之前 */
    public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
        // The default forwards to the dialog with the error code as title; an override that skips
        // super shows no dialog.
        onPopUpErrorDialog(httpCode, errorCode, errorMsg);
    }

    /** 允许对话框（showDialog）且请求的 context 为 Activity 时返回它，否则 null */
    protected Activity getDialogActivity() {
        Context context = contextRef == null ? null : contextRef.get();
        // Needs both the flag and a still-live Activity; an application or service context yields
        // null.
        return showDialog && context instanceof Activity ? (Activity) context : null;
    }

    /** 仅在 showDialog 且请求的 context 为 Activity 时弹出错误对话框 */
    public void onPopUpErrorDialog(String httpCode, String title, String message) {
        final Activity activity = getDialogActivity();
        if (activity == null) {
            return;
        }
        // Posted to the Activity's UI thread because the dispatch looper may not be the main one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is skipped when the Activity is finishing, and the error is then
                // dropped without notice.
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /** 每次请求结束后 */
    public void onFinish() {
    }
}
