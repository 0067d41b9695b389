/*
 * Names the command protocol as a ProtocolDefinition with one constant whose protocol id is zero.
 */
package strat.domo.domodule.api.protocol.command.definition;

import strat.domo.domodule.api.protocol.ProtocolDefinition;

public enum  CommandProtocolDefinition implements ProtocolDefinition {

    COMMAND_PROTOCOL((byte) 0x00);

    private byte id;

    private CommandProtocolDefinition(byte id){
        this.id = id;
    }

    @Override
    public byte getProtocolId() {
        return id;
    }

    @Override
    public String getProtocolName() {
        // The protocol name is the constant's enum name.
        return name();
    }

}
