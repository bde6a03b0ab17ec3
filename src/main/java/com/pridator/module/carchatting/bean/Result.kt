/*
 * Wraps one EnthusiasmIndex record as the payload of a result.
 */
package com.pridator.module.carchatting.bean

class Result (val enthusiasmIndex: EnthusiasmIndex)
