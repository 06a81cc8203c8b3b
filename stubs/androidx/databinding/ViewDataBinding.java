// Stand-in for androidx.databinding:databinding-runtime (ViewDataBinding), which no registry here
// serves: the base type of generated bindings (this app binds no layout).
package androidx.databinding;

public abstract class ViewDataBinding {
}
