/*
 * Click callback for a list item, giving its position and the item.
 */
package unnamed;

public interface BaseListener<T> {
    void onItemClick(int position, T item);
}
