package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** EventBus: a feed list scrolled by dy pixels. */
public class ScrollEvent {
    public final RecyclerView recyclerView;
    public final int dy;

    public ScrollEvent(RecyclerView recyclerView, int dy) {
        this.recyclerView = recyclerView;
        this.dy = dy;
    }
}
