/*
 * Watches the system clipboard and forwards newly copied Instagram links to
 * MainActivity.handleSharedText. Each change reads the shared static clipboard manager and checks
 * the text against MainActivity.pendingInput, which this class also updates.
 */
package pelrafen.tool.instasave;

import android.content.ClipboardManager;

import pelrafen.tool.instasave.download.SaveHelper;

class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    final MainActivity activity;

    ClipboardWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Each level of the clip is null-checked before the text is read, and any exception is
        // swallowed, so a failed read just skips this change.
        try {
            if (MainActivity.clipboardManager.getPrimaryClip() == null) return;
            if (MainActivity.clipboardManager.getPrimaryClip().getItemAt(0) == null) return;
            if (MainActivity.clipboardManager.getPrimaryClip().getItemAt(0).getText() == null) return;

            String text = MainActivity.clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            // Every new text is stored, link or not, so copying link A, then text B, then A again
            // handles A twice, while copying A twice in a row handles it once.
            if (activity.pendingInput.equals(text)) return;
            activity.pendingInput = text;

            if (SaveHelper.isInstagramUrl(text)) {
                activity.handleSharedText(text);
            }
        } catch (Exception e) {

        }

    }
}
