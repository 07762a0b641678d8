/*
 * Records the top coordinate of every group button in the classify layout and a matching ordered
 * list of those buttons, and stores both on the layout. The order is all, unknown, each child of
 * the group container, then add, so index i in groupBounds and index i in groupButtons refer to
 * the same button. It reads getTop values, which are meaningful only once the views have been laid
 * out.
 */
package com.selnoren.scanner.cardcase;

import android.widget.Button;

import com.selnoren.scanner.util.L;

import java.util.ArrayList;
import java.util.Arrays;

class ClassifyLayoutRunnable implements Runnable {
    ClassifyLayoutRunnable(ClassifyGroupLinearLayout parent) {
        this.layout = parent;
    }

    @Override
    public void run() {
        // Three extra slots hold the all, unknown and add buttons; for example, 4 group children
        // give 7 bounds.
        layout.groupBounds = new int[layout.groupContainer.getChildCount() + 3];
        layout.groupBounds[0] = layout.allButton.getTop();
        layout.groupBounds[1] = layout.unknownButton.getTop();
        for (int i = 0; i < layout.groupContainer.getChildCount(); ++i) {
            // A child's getTop is relative to the container, so the container's own top is added
            // to express the value in the container's parent's coordinates.
            layout.groupBounds[i + 2] = layout.groupContainer.getTop()
                    + layout.groupContainer.getChildAt(i).getTop();
        }
        layout.groupBounds[layout.groupBounds.length - 1] = layout.addButton.getTop();
        L.d("Group", Arrays.toString(layout.groupBounds));

        layout.groupButtons = new ArrayList<Button>();
        layout.groupButtons.add(layout.allButton);
        layout.groupButtons.add(layout.unknownButton);
        for (int i = 0; i < layout.groupContainer.getChildCount(); ++i) {
            layout.groupButtons.add((Button) layout.groupContainer.getChildAt(i));
        }
        layout.groupButtons.add(layout.addButton);
    }

    final ClassifyGroupLinearLayout layout;
}
