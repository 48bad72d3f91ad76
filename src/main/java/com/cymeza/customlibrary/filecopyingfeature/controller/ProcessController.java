/*
 * Adapter that maps the doStart, doPause, doResume and doStop hooks of UserControlForProcess
 * one-to-one onto the wrapped filecopying ProcessController. It holds no state other than that
 * controller.
 */
package com.cymeza.customlibrary.filecopyingfeature.controller;

import com.cymeza.customlibrary.processes.UserControlForProcess;

public class ProcessController extends UserControlForProcess
{
    private com.obdatec.feature.filecopying.model.ProcessController controller;

    public ProcessController(com.obdatec.feature.filecopying.model.ProcessController controller)
    {
        this.controller = controller;
    }

    @Override
    protected void doStart() throws IllegalStateException {
        controller.start();
    }

    @Override
    protected void doPause() throws IllegalStateException {
        controller.pause();
    }

    @Override
    protected void doResume() throws IllegalStateException {
        controller.resume();
    }

    @Override
    protected void doStop() throws IllegalStateException {
        controller.stop();
    }
}
