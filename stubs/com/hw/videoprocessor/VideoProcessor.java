// Stand-in for the video processor (codec device): no codec here, so process() writes the input to
// the output unchanged; the requested size is kept for a caller to read.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoProcessor {
    private static Processor last;

    public static Processor processor(Context context) {
        return new Processor();
    }

    /** The processor that ran last. */
    public static Processor last() {
        return last;
    }

    public static class Processor {
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        /**
         * The bitrate is ignored here, unlike the real processor, which encodes its output at it.
         */
        public Processor bitrate(int bitrate) {
            return this;
        }

        public int getOutWidth() {
            return outWidth;
        }

        public int getOutHeight() {
            return outHeight;
        }

        public void process() throws Exception {
            Files.copy(new File(input).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            last = this;
        }
    }
}
