package com.dorvario.tasks

fun getLueckentextScript(settings: String): String {
    return """
    // JSON data containing gap text and options
    var TaskScriptInput = {
        $settings
    }

    var TaskScriptTemplate = {
        // Function to render task input with dropdowns
        renderTaskInput: function () {
            let optionsHtml = "";

            let options = TaskScriptInput.correctOrder.slice();
            options.sort(() => Math.random() - 0.5);
            options.forEach(function(option) {
                optionsHtml += "<option value='" + option + "'>" + option + "</option>";
            });

            container.innerHTML = TaskScriptInput.taskContent.replace(/\[(.*?)\]/g, "<select>" + optionsHtml + "</select>");
        },

        // Function to check user input and send back results
        checkUserInput: function () {
            var selects = document.getElementsByTagName("select");
            var answers = [];
            var isCorrect = true;

            for (var i = 0; i < selects.length; i++) {
                answers.push(selects[i].value);
            }

            for (var i = 0; i < answers.length; i++) {
                console.log("checkUserInput: " + TaskScriptInput.correctOrder[i] + " - " + answers[i])
                if (TaskScriptInput.correctOrder[i] !== answers[i]) {
                    isCorrect = false
                }
            }

            return {
                "isCorrect": isCorrect,
                "userAnswers": answers
            };
        },

        // Function to disable task after completion
        disableTask: function() {
            // Your existing disableTask function code here
            var selects = document.getElementsByTagName("select");

            for (var i = 0; i < selects.length; i++) {
                selects[i].disabled = true;
            }
        }
    }
    """.trimIndent()
}

fun getPuzzleScript(settings: String): String {
    return """
    // JSON data containing gap text and options
    var TaskScriptInput = {
        $settings
    }

    var TaskScriptTemplate = {
        // Function to create image pieces
        renderTaskInput: function () {
            var pieceSize = TaskScriptInput.piecesSize;
            container.style.display = 'flex';
            container.style.flexWrap = 'wrap';
            container.style.width = TaskScriptInput.numberOfPieces * pieceSize + 'px';
            container.style.height = TaskScriptInput.numberOfPieces * pieceSize + 'px';
            container.style.margin = 'auto'; // Center the container horizontally
            // container.style.marginTop = '50px'; // Adjust top margin to center vertically
            if (TaskScriptInput.userInput.length <= 0) {
                container.ondrop = (event) => { TaskScriptTemplate.drop(event); };
                container.ondragover = (event) => { TaskScriptTemplate.allowDrop(event); };
            }

            TaskScriptInput.imagePieces.length = 0;

            for (var i = 0; i < TaskScriptInput.numberOfPieces * TaskScriptInput.numberOfPieces; i++) {
                const piece = document.createElement('div');
                piece.className = 'image-piece';
                piece.setAttribute('draggable', 'true');
                piece.setAttribute('ondragstart', 'TaskScriptTemplate.drag(event)');
                piece.setAttribute('id', `piece-${'$'}{i}`);
                piece.style.width = `${'$'}{pieceSize}px`;
                piece.style.height = `${'$'}{pieceSize}px`;
                piece.style.border = '1px solid black';
                piece.style.boxSizing = 'border-box';
                piece.style.backgroundSize = `${'$'}{TaskScriptInput.numberOfPieces * pieceSize}px ${'$'}{TaskScriptInput.numberOfPieces * pieceSize}px`;
                const backgroundPositionX = -(i % TaskScriptInput.numberOfPieces) * pieceSize;
                const backgroundPositionY = -Math.floor(i / TaskScriptInput.numberOfPieces) * pieceSize;
                piece.style.backgroundImage = `url('${'$'}{TaskScriptInput.imageUrl}')`;
                piece.style.backgroundPosition = `${'$'}{backgroundPositionX}px ${'$'}{backgroundPositionY}px`;
                TaskScriptInput.imagePieces.push(piece);
                container.appendChild(piece);
            }
            this.scramble()
        },
        checkUserInput: function () {
            const sortedPieces = Array.from(container.children).map(piece => piece.id);
            // var solution = ['piece-0', 'piece-1', 'piece-2', 'piece-3', 'piece-4', 'piece-5', 'piece-6', 'piece-7', 'piece-8'];
            var solution = [];

            for (var i = 0; i < TaskScriptInput.numberOfPieces * TaskScriptInput.numberOfPieces; i++) {
                solution.push('piece-' + i);
            }

            if (JSON.stringify(sortedPieces) === JSON.stringify(solution)) {
                return {"isCorrect" : true}
            } else {
                return {"isCorrect" : false}
            }
        },

        disableTask: function () {
            var pieces = document.getElementsByClassName("image-piece");
            for (var y = 0; y < pieces.length; y++) {
                pieces[y].setAttribute('draggable', 'false');
            }
        },

        // Function to scramble image pieces
        scramble: function () {
            TaskScriptInput.imagePieces.sort(() => Math.random() - 0.5);
            this.reArrangeImage();
        },

        // Function to arrange image pieces
        reArrangeImage: function () {
            container.innerHTML = '';
            TaskScriptInput.imagePieces.forEach(piece => {
                container.appendChild(piece);
            });
        },

        // Function to allow drag and drop functionality
        drag: function (ev) {
            ev.dataTransfer.setData('text', ev.target.id);
        },

        // Function to handle drop event
        allowDrop: function (ev) {
            ev.preventDefault();
        },

        // Function to handle dragover event
        drop: function (ev) {
            ev.preventDefault();
            var data = ev.dataTransfer.getData('text');
            var draggedIndex = TaskScriptInput.imagePieces.findIndex(piece => {return piece.id === data});
            var droppedIndex = TaskScriptInput.imagePieces.findIndex(piece => {return piece.id === ev.target.id});
            if (draggedIndex !== -1 && droppedIndex !== -1) {
                var temp = TaskScriptInput.imagePieces[draggedIndex];
                TaskScriptInput.imagePieces[draggedIndex] = TaskScriptInput.imagePieces[droppedIndex];
                TaskScriptInput.imagePieces[droppedIndex] = temp;
                this.reArrangeImage();
            }
        }
    }
    """.trimIndent()
}
