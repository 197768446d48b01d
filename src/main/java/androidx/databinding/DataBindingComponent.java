package androidx.databinding;

/**
 * The component the data-binding compiler generates into an app. This app's layouts use no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
