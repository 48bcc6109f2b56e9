/*
 * Gives Gson the full generic type for a nullable List<AcbtBean>.
 */
package app.util

import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.bean.AcbtBean

class AcbtListTypeToken : TypeToken<List<AcbtBean>?>(){
}
