// Stand-in for the SOSI library: what signs documents. Plain stand-in.
package dk.sosi.seal.pki;

public interface SignatureProvider {
}
