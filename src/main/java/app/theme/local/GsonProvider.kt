/*
 * Supplies a new Gson instance on each call and can be passed as a function value.
 */
package app.theme.local

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
