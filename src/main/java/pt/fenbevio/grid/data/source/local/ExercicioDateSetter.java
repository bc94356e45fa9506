/*
 * A Consumer that stamps each Exercicio it receives with one date string, fixed at construction,
 * as its date foreign key.
 */
package pt.fenbevio.grid.data.source.local;

import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.Exercicio;

class ExercicioDateSetter implements Consumer<Exercicio> {
    private final String date;

    ExercicioDateSetter(String date) {
        this.date = date;
    }

    @Override
    public void accept(Exercicio exercicio) {
        exercicio.setFkDate(date);
    }
}
