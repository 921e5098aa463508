/*
 * run returns at once, so the thread that runs this pipeline ends as soon as it starts, with
 * nothing written.
 */
package com.alibaba.yihutong;

/**
 * Presets the offline packages (.amr) bundled with the app into the H5 container, on its own
 * thread once the container is up (PaaSApplication.startPresetPipeline). The app bundles no such
 * package and its container takes none (there is no offline-package server), so there is nothing
 * to preset: the pipeline ends at once.
 */
class PresetAmrPipeline implements Runnable {

    @Override
    public void run() {
    }
}
