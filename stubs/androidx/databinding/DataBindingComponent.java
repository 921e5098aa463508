package androidx.databinding;

/**
 * Stand-in for the interface that the data-binding compiler generates into every app: the binding
 * classes of the first commit (account, ixmeto) use only static binding adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
