/*
 * Packs a script so that running it hands it to the extension's native eval.
 */
package com.selvinex;

class EvalRunnable implements Runnable {

	final SelvinexExtension extension;
	final String js;

	EvalRunnable(SelvinexExtension extension, String js) {
		this.extension = extension;
		this.js = js;
	}

	@Override
	public void run() {
		extension.nativeEval(js);
	}
}
