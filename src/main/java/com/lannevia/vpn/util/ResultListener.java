/*
 * Two-outcome callback: one method for success, one for failure, neither carrying data.
 */
package com.lannevia.vpn.util;

public interface ResultListener {
  void onSuccess();
  void onFailure();
}
