// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro): where in the target the cut-out is centred.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
