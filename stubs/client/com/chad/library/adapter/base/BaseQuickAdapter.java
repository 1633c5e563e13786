/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library 3.x, not served
 * by any registry). Written from the app's calls, over androidx RecyclerView: rows are inflated from
 * the layout given to the constructor, bound by the subclass's convert(), and clicks and long clicks
 * on the registered child views are reported to the item child listeners with the row position.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one row per item.
 *
 * @param <T>  item type
 * @param <VH> row holder type; unless the subclass overrides onCreateDefViewHolder, it is created
 *             through its constructor taking the row View
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    @LayoutRes
    private final int layoutResId;
    private List<T> data;

    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> childLongClickViewIds = new LinkedHashSet<>();
    @Nullable
    private OnItemChildClickListener onItemChildClickListener;
    @Nullable
    private OnItemChildLongClickListener onItemChildLongClickListener;

    /** Item comparison given by the subclass; kept with the adapter. */
    @Nullable
    private DiffUtil.ItemCallback<T> diffCallback;

    /** Set when the adapter is attached to a RecyclerView. */
    private WeakReference<RecyclerView> weakRecyclerView;
    private Context context;

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Fills one row's views from its item. */
    protected abstract void convert(@NonNull VH holder, T item);

    /** The adapter's own list (not a copy): changing it changes the rows once notified. */
    @NonNull
    public List<T> getData() {
        return data;
    }

    /** Shows the given list (the same instance; null means no rows) and refreshes all rows. */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setDiffCallback(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /** Child views (by id, inside each row) whose clicks go to the OnItemChildClickListener. */
    public void addChildClickViewIds(@IdRes int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    /** Child views (by id, inside each row) whose long clicks go to the OnItemChildLongClickListener. */
    public void addChildLongClickViewIds(@IdRes int... viewIds) {
        for (int id : viewIds) {
            childLongClickViewIds.add(id);
        }
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener listener) {
        this.onItemChildLongClickListener = listener;
    }

    /** The RecyclerView this adapter is attached to; null before it is attached. */
    public WeakReference<RecyclerView> getWeakRecyclerView() {
        return weakRecyclerView;
    }

    /** The context of the RecyclerView this adapter is attached to. */
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        weakRecyclerView = new WeakReference<>(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        VH holder = onCreateDefViewHolder(parent, viewType);
        bindChildListeners(holder);
        return holder;
    }

    /** Inflates the adapter's row layout and wraps it in a holder of the VH type. */
    protected VH onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    private void bindChildListeners(final VH holder) {
        for (int id : childClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || onItemChildClickListener == null) {
                        return;
                    }
                    onItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
        for (int id : childLongClickViewIds) {
            View child = holder.itemView.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || onItemChildLongClickListener == null) {
                        return false;
                    }
                    return onItemChildLongClickListener.onItemChildLongClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
    }

    /** Creates the VH named by the subclass's type arguments through its (View) constructor. */
    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (VH) new BaseViewHolder(view);
        }
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                // an inner (non-static) holder class of the adapter
                Constructor<?> constructor =
                        holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (VH) constructor.newInstance(this, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (VH) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName() + " for a row", e);
        }
    }

    private static Class<?> findHolderClass(Class<?> type) {
        for (Class<?> c = type; c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = argument instanceof ParameterizedType
                        ? ((ParameterizedType) argument).getRawType() : argument;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    return (Class<?>) raw;
                }
            }
        }
        return null;
    }
}
