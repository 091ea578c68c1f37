// Written by hand: the data-binding generator that would make this is not part of this build.
package androidx.databinding;

public interface DataBindingComponent {
}
