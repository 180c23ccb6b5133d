/*
 * Adds item click and long-click callbacks to a RecyclerView. One instance is kept per
 * RecyclerView as a view tag and found or created by from(). Its attach listener sets the shared
 * click and long-click listeners on each child as it attaches. Those listeners map the view to its
 * adapter position before calling the registered callback, and the setters return this for
 * chaining.
 */
package radio.maroc.direct;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemClickSupport {
	private final RecyclerView recyclerView;
	private OnItemClickListener itemClickListener;
	private View.OnLongClickListener longClickListener;
	private OnItemLongClickListener itemLongClickListener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {

			if (itemClickListener != null) {

				RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
				// NO_POSITION comes up for a removed item or one waiting for layout, and such
				// clicks are dropped.
				if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
					itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
				}

			}
		}
	};

	private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override public void onChildViewAttachedToWindow(View view) {
			// Listeners are set only as children attach. A callback registered while children are
			// already on screen reaches only the views attached later.
			if (itemClickListener != null) {
				view.setOnClickListener(clickListener);
			}
			if (itemLongClickListener != null) {
				view.setOnLongClickListener(longClickListener);
			}
		}

		@Override public void onChildViewDetachedFromWindow(View view) {}
	};

	private RecyclerItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// The tag lets from() return this same instance, so a second attach listener is never
		// added.
		this.recyclerView.setTag(R.id.item_click_support, this);
		this.recyclerView.addOnChildAttachStateChangeListener(attachListener);

		this.longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemLongClickListener != null) {
					RecyclerView.ViewHolder holder = RecyclerItemClickSupport.this.recyclerView.getChildViewHolder(v);
					if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
						return itemLongClickListener.onItemLongClick(RecyclerItemClickSupport.this.recyclerView, holder.getAdapterPosition(), v);
					}
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		};
	}

	public static RecyclerItemClickSupport from(RecyclerView recyclerView) {
		RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.item_click_support);
		if (support == null) {
			support = new RecyclerItemClickSupport(recyclerView);
		}
		return support;
	}

	public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}

	public RecyclerItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
		return this;
	}

	public interface OnItemClickListener {

		void onItemClick(RecyclerView recyclerView, int position, View v);
	}

	public interface OnItemLongClickListener {

		boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
	}
}
