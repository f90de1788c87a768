// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro): told when the user dismisses a hint.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String usageId);
}
