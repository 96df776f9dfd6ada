package com.bramevik.supervpnfree.logic.imc;

// An instruction of the assessment server; VpnStateService only keeps them in a list
public class RemediationInstruction {
}
