/*
 * Holds one transaction's outcome, with every field nullable. Only resultInfo and loosely typed
 * txnInfo can be reassigned after construction.
 */
package net.calnero.paytm.nativesdk.transcation.model

import net.calnero.paytm.nativesdk.common.model.BaseDataModel
import net.calnero.paytm.nativesdk.dataSource.OneClickResponse
import net.calnero.paytm.nativesdk.paymethods.model.processtransaction.ResultInfo

data class TransactionInfo(
    var resultInfo: ResultInfo?,
    var txnInfo: Any?,
    val oneClickResponse: OneClickResponse?,
    val bankResponse: String?
) : BaseDataModel
