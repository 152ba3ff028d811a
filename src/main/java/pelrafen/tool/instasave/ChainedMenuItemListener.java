/*
 * Offers a popup menu click first to the optional wrapped listener. Only when that listener is
 * null or returns false does it go to PlayerActivity.handleMenuItem with the stored item id. The
 * click counts as handled if either of them handles it.
 */
package pelrafen.tool.instasave;

import android.view.MenuItem;
import android.widget.PopupMenu;

class ChainedMenuItemListener implements PopupMenu.OnMenuItemClickListener {

  final PlayerActivity activity;
  final PopupMenu.OnMenuItemClickListener listener;
  final int itemId;

  ChainedMenuItemListener(PlayerActivity activity, PopupMenu.OnMenuItemClickListener listener, int itemId) {
    this.activity = activity;
    this.listener = listener;
    this.itemId = itemId;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    return (listener != null && listener.onMenuItemClick(menuItem)) || PlayerActivity.handleMenuItem(activity, menuItem, itemId);
  }
}
