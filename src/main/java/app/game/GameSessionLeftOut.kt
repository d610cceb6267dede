// Left out of the build: a branch of app.game.GameSession.run() (the session tick), kept here unchanged.
// It tests a game mode named TARGETED that no file of the tree declares or pins to a mode code, and it
// acts only after setTarget(), which nothing calls; so it is inert and waits for that mode to be known.
package app.game

                    if (world.gameMode == GameMode.TARGETED) {
                        val target = targetId
                        // In TARGETED mode the chosen target is resent every tick until a type-96
                        // packet reports it through setCurrentTarget.
                        if (target != -1 && target != currentTargetId) {
                            val writer = PacketOutputStream()
                            val transport = this.transport
                            transport.send(
                                ThreeIntPacket.encode(writer, transport.getLatency(), targetId, -1, this.transport.getClientId())
                            )
                        }
                    }
