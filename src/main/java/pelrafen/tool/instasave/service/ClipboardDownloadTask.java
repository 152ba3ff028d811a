/*
 * Runnable that hands copied text to PhotoDownloader.download with the service's application
 * context, so the download runs on whatever thread executes it.
 */
package pelrafen.tool.instasave.service;

import pelrafen.tool.instasave.download.PhotoDownloader;

class ClipboardDownloadTask implements Runnable {
    final InstasaveClipboardService service;
    final String clipText;

    ClipboardDownloadTask(InstasaveClipboardService service, String clipText) {
        this.service = service;
        this.clipText = clipText;
    }

    @Override
    public void run() {
        PhotoDownloader.download(service.getApplicationContext(), clipText);
    }
}
