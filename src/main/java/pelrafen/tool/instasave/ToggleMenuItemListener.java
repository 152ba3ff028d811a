/*
 * Handles only the one menu item it was built with. For that item it sets menuOptionChecked to the
 * opposite of the item's checked state and returns true; for any other item it returns false.
 */
package pelrafen.tool.instasave;

import android.view.MenuItem;
import android.widget.PopupMenu;

class ToggleMenuItemListener implements PopupMenu.OnMenuItemClickListener {

  final PlayerActivity activity;
  final MenuItem item;

  ToggleMenuItemListener(PlayerActivity activity, MenuItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    if (menuItem == item) {
      activity.menuOptionChecked = !menuItem.isChecked();
      return true;
    }
    return false;
  }
}
