/*
 * Checked exception that carries an ApiResult code alongside its message and shows both in
 * toString.
 */
package itl.enabler.api;

@SuppressWarnings("serial")
public class EnablerException extends Exception
{

    @Override
    public String toString ()
    {
        return String.format ("EnablerException [resultCode=%s, getMessage()=%s]", resultCode, getMessage ()); //$NON-NLS-1$
    }

    public ApiResult getResultCode ()
    {
        return resultCode;
    }

    public EnablerException ()
    {
        super ();
        // Constructors given no result code record ApiResult.OK, so the code is null only if null
        // is passed explicitly.
        resultCode = ApiResult.OK;
    }

    public EnablerException (String message)
    {
        this (ApiResult.OK, message);
    }

    public EnablerException (ApiResult resultCode, String message)
    {
        super (message);
        this.resultCode = resultCode;
    }

    private ApiResult resultCode;
}
