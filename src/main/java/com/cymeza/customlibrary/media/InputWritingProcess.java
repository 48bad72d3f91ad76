/*
 * Per-stream worker loop. Until the writer reports end of input, each pass writes more input data.
 * The constructor routes the writer's progress updates to the listener.
 */
package com.cymeza.customlibrary.media;

import com.cymeza.customlibrary.StoppableRunnable;

class InputWritingProcess extends StoppableRunnable {
    private MediaWriter mediaWriter;
    private BufferWriter bufferWriter;
    private WritingProcessListener processListener;
    private boolean stopAutomatically;

    public InputWritingProcess(MediaWriter mediaWriter, WritingProcessListener processListener, BufferWriter bufferWriter, boolean stopAutomatically) {
        this.mediaWriter = mediaWriter;
        this.processListener = processListener;
        this.bufferWriter = bufferWriter;
        this.stopAutomatically = stopAutomatically;
        this.mediaWriter.setInputWritingUpdater(new WriterUpdater());
    }

    @Override
    public void runWhileTrue() {
        if (!this.mediaWriter.isEndOfInputStreamReached()) {
            this.mediaWriter.writeInputData();
        } else {
            // Reports progress 0 once input has ended. If stopAutomatically is false, this report
            // repeats on every pass.
            this.processListener.update(this.bufferWriter, 0);
            if(this.stopAutomatically) {
                super.stopThread();
            }
        }
    }

    private class WriterUpdater implements MediaWriter.InputWritingUpdater {
        @Override
        public void update(BufferWriter bufferWriter, int progress) {
            processListener.update(bufferWriter, progress);
        }
    }
}
