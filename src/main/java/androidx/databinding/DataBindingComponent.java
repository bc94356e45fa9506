package androidx.databinding;

/**
 * The app's data-binding component (what the data-binding compiler generates). No layout of this
 * app uses a binding adapter that needs an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
