/*
 * Relays the signal events of a single feedback source to the DeviceLinkController that owns it. A
 * signal change on that source starts measuring, a pass forwards the event to onChange, and state
 * reports are ignored.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.DeviceSignalListener;

class ControllerListener implements DeviceSignalListener {

    final DeviceInfo source;

    final DeviceLinkController owner;

    ControllerListener(DeviceLinkController owner, DeviceInfo source) {

        this.owner = owner;

        this.source = source;

    }

    @Override public void onSignalChange(SpeedDeviceController controller, DeviceInfo feedback) {

        // The match is by identity, so a different but equal DeviceInfo instance is ignored.
        if(source == feedback) {

            owner.beginMeasuring();

        }

    }

    @Override public void onSignalPass(SpeedDeviceController controller, DeviceInfo feedback, Valued event) {

        if(source == feedback) {

            owner.onChange(event);

        }

    }

    @Override public void onSignalState(SpeedDeviceController controller, VehicleType2 state) {}

}
