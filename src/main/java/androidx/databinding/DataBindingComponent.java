package androidx.databinding;

/**
 * The data binding compiler makes this interface in each app, with a getter for each class whose
 * instance binding adapters need. This app's layouts use none, so it has no members.
 */
public interface DataBindingComponent {
}
