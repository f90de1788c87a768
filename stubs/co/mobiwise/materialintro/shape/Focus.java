// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro): how large the cut-out around the target is.
package co.mobiwise.materialintro.shape;

public enum Focus {
    MINIMUM, NORMAL, ALL
}
