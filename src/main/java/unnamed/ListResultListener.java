/*
 * Callback that receives a single string result from a list operation.
 */
package unnamed;

public abstract interface ListResultListener {
    public abstract void onResult(String paramString);
}
