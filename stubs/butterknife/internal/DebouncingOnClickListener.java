// Stand-in for ButterKnife's DebouncingOnClickListener, used by the generated _ViewBinding classes: hands each click to doClick.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Every click passes through, while the real listener drops repeat clicks until the next
        // frame.
        doClick(v);
    }

    public abstract void doClick(View v);
}
