/*
 * Base RecyclerView adapter that builds and binds holders of type K for its subclasses. Holder
 * creation runs createHolder, then newHolder, getLayoutId, inflateHolder and createHolderFromView;
 * the holder type is found by reflection on the generic type arguments of the subclass chain, with
 * a plain CommonViewHolder as the fallback. Each new holder gets a back reference to the adapter
 * and then goes through the onHolderCreated hook. Binding runs the subclass's bindData, then may
 * fire the load-more listener when the bound row sits a set distance from the end. context and
 * inflater stay null until the first holder is created.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @功能:Adapter基类
 */
public abstract class BaseRecyclerAdapter<K extends CommonViewHolder> extends RecyclerView.Adapter {

    /**
     * 加载更多数据
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * Set together with context on every createHolder call, before newHolder runs, so inflateView
     * always has an inflater for the current parent.
     */
    protected LayoutInflater inflater;
    /**
     * Distance from the end at which bindItem fires load-more; zero or less turns it off. With 20
     * items and the default of 2, binding position 18 fires it.
     */
    private int loadMoreThreshold = 2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder this adapter receives was made by
        // createHolder.
        bindItem((K) holder, position);
    }

    public K createHolder(ViewGroup parent, int viewType) {
        // Refreshed from each parent, so getString and inflateView use the context of the latest
        // parent that asked for a holder.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        K holder = newHolder(parent, viewType);
        holder.setAdapter(this);
        onHolderCreated(holder);
        return holder;
    }

    public void bindItem(K holder, int position) {
        bindData(holder, position);
        if (loadMoreListener != null && loadMoreThreshold > 0) {
            int itemCount = getItemCount();
            // The test is equality, so load-more fires only when exactly that position is bound,
            // and fires again each time it is bound again. With itemCount 10 and a threshold of 2,
            // that is position 8.
            if (itemCount - position == loadMoreThreshold) {
                MLog.d("listdebug", "loadMore");
                loadMoreListener.onLoadMore();
            }

        }
    }

    /**
     * holder 创建之后调用
     */
    protected void onHolderCreated(K holder) {

    }

    /**
     * 新建一个ViewHolder
     * <p/>
     * 默认使用泛型来实例化Holder, 也可以自行实现
     */
    protected K newHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, getLayoutId(viewType));
    }

    /**
     * 获取当前item layout id
     */
    protected int getLayoutId(int viewType) {
        // A positive layout from getItemLayoutType wins for this view type; the default returns
        // -1, so every type falls through to getLayoutRes.
        int layoutType = getItemLayoutType(viewType);
        if (layoutType > 0) {
            return layoutType;
        }
        return getLayoutRes();
    }

    /**
     * 装载ViewHolder
     */
    protected K inflateHolder(ViewGroup parent, int layoutId) {
        return createHolderFromView(inflateView(layoutId, parent));
    }

    /**
     * 装载View
     */
    protected View inflateView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 通过用户指定的 view 查找创建 holder;
     * 因为用户可能继承了一个 adapter, 此时需要遍历这个子类的父类来查找 holder 类
     */
    @SuppressWarnings("unchecked")
    protected K createHolderFromView(View view) {
        // 1. 先找出用户指定的 holder 类型
        Class<?> cls = getClass();
        Class<?> holderClass = null;
        // Walks from the runtime class up through its superclasses and stops at the first one
        // whose generic superclass names a holder type. For Leaf extends Mid<MyHolder> with Mid<H>
        // extends BaseRecyclerAdapter<H>, the search already succeeds at Leaf.
        while (holderClass == null && cls != null) {
            holderClass = findHolderClass(cls);
            cls = cls.getSuperclass();
        }
        // 2. 通过 holder 类型和 view 创建 holder 对象
        K holder = null;
        if (holderClass == null) {
            // No holder type argument anywhere in the chain, so the base holder is used.
            holder = (K) new CommonViewHolder(view);
        } else {
            holder = instantiateHolder(holderClass, view);
        }
        if (holder == null) {
            holder = (K) new CommonViewHolder(view);
        }
        return holder;
    }

    /**
     * 在这个类对应的 class 中遍历, 看看有没有指定 holder class
     */
    private Class<?> findHolderClass(Class<?> cls) {
        // 有可能 holder 类是一个父类泛型
        Type tp = cls.getGenericSuperclass();
        // Only a parameterized superclass is inspected; a bare type variable such as H is neither
        // a Class nor a ParameterizedType, so it is skipped and the caller moves on to the next
        // superclass.
        if (tp instanceof ParameterizedType) {
            for (Type type : ((ParameterizedType) tp).getActualTypeArguments()) {
                if (type instanceof Class<?>) {
                    if (CommonViewHolder.class.isAssignableFrom((Class<?>) type)) {
                        return (Class<?>) type;
                    }
                } else if (type instanceof ParameterizedType) {
                    // A generic holder such as Holder<Foo> is matched by its raw class, which is
                    // the class that gets instantiated.
                    Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class<?>
                            && CommonViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class<?>) rawType;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过指定 holder 类型实例化一个 holder 对象; 构造方法可能有两种
     */
    @SuppressWarnings("unchecked")
    private K instantiateHolder(Class<?> cls, View view) {
        K holder = null;
        try {
            // A non-static inner holder's constructor takes the enclosing instance first, so this
            // adapter is passed in that slot and must be an instance of the holder's declaring
            // class.
            if (cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
                Constructor<?> ctor = cls.getDeclaredConstructor(cls.getDeclaringClass(), View.class);
                // Allows a holder with a private constructor to be instantiated.
                ctor.setAccessible(true);
                holder = (K) ctor.newInstance(this, view);
            } else {
                Constructor<?> ctor = cls.getDeclaredConstructor(View.class);
                ctor.setAccessible(true);
                holder = (K) ctor.newInstance(view);
            }
        } catch (NoSuchMethodException e) {
            // Every reflection failure is rethrown as IllegalStateException, so a holder class
            // without a (View) or (enclosing, View) constructor fails at creation instead of
            // falling back.
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    /**
     * 获取字符串资源, context 为空时返回空字符串
     *
     * @param resourceId
     * @return
     */
    protected final String getString(int resourceId) {
        // context is only set once createHolder has run, so a call made before any holder exists
        // returns an empty string.
        if (context != null) {
            return context.getString(resourceId);
        }
        return "";
    }

    /**
     * 是否是最后一条数据
     *
     * @param position 当前位置
     * @return
     */
    protected final boolean isLastItem(int position) {
        // Example: with 5 items only position 4 matches. With no items the target is -1, which no
        // valid position equals.
        return getItemCount() - 1 == position;
    }

    /**
     * 获取 item layout 类型
     */
    public int getItemLayoutType(int viewType) {
        // Override to give a per-view-type layout; any value of zero or less defers to
        // getLayoutRes.
        return -1;
    }

    /**
     * 绑定数据
     */
    protected abstract void bindData(K holder, int position);

    //子类必须实现设置该参数.获取布局文件ID
    protected abstract int getLayoutRes();
}
