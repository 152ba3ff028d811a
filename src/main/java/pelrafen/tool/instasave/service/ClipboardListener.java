/*
 * Forwards each primary clipboard change to the owning service's checkClipboard, which decides
 * whether the new clip is acted on.
 */
package pelrafen.tool.instasave.service;

import android.content.ClipboardManager;

class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final InstasaveClipboardService service;

    ClipboardListener(InstasaveClipboardService service) {
        this.service = service;
    }

    @Override
    public void onPrimaryClipChanged() {
        service.checkClipboard();
    }
}
